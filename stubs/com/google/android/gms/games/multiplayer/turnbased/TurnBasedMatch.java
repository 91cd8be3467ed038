package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for a Play Games turn-based match (Play Games is not available here). The match inbox
 * hands a match over as a parcel of its id.
 */
public class TurnBasedMatch implements Parcelable {

	private final String id;

	TurnBasedMatch(String id) {
		this.id = id;
	}

	public String getMatchId() {
		return id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the id is parcelled, so a match read back holds nothing else.
		dest.writeString(id);
	}

	public static final Creator<TurnBasedMatch> CREATOR = new Creator<TurnBasedMatch>() {
		@Override
		public TurnBasedMatch createFromParcel(Parcel in) {
			return new TurnBasedMatch(in.readString());
		}

		@Override
		public TurnBasedMatch[] newArray(int size) {
			return new TurnBasedMatch[size];
		}
	};
}

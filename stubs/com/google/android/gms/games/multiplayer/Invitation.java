package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for a Play Games invitation (Play Games is not available here): an invitation to a
 * room, whose id is the room's id. The invitation inbox hands it over as a parcel of that id.
 */
public class Invitation implements Parcelable {

	/**
	 * In Play Games an invitation has its own id, not the room's.
	 */
	private final String id;

	private Invitation(String id) {
		this.id = id;
	}

	public String getInvitationId() {
		return id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
	}

	public static final Creator<Invitation> CREATOR = new Creator<Invitation>() {
		@Override
		public Invitation createFromParcel(Parcel in) {
			return new Invitation(in.readString());
		}

		@Override
		public Invitation[] newArray(int size) {
			return new Invitation[size];
		}
	};
}

package com.facebook.share.widget;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for the Facebook SDK's like button: a plain view that keeps its page and style. */
public class LikeView extends FrameLayout {

	public enum Style {
		BOX_COUNT
	}

	public enum AuxiliaryViewPosition {
		INLINE
	}

	public enum ObjectType {
		PAGE
	}

	/**
	 * These settings are only stored; no button is drawn and no like is sent, unlike the SDK's
	 * view.
	 */
	private String objectId;
	private ObjectType objectType;
	private Style style;
	private AuxiliaryViewPosition auxiliaryViewPosition;

	public LikeView(Context context) {
		super(context);
	}

	public void setLikeViewStyle(Style style) {
		this.style = style;
	}

	public void setAuxiliaryViewPosition(AuxiliaryViewPosition position) {
		this.auxiliaryViewPosition = position;
	}

	public void setObjectIdAndType(String objectId, ObjectType objectType) {
		this.objectId = objectId;
		this.objectType = objectType;
	}
}

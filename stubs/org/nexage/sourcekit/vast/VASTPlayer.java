package org.nexage.sourcekit.vast;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

/**
 * Stand-in for the VAST video player library. It fetches the VAST document and reads its
 * ClickThrough URL for real, on a background thread, then answers on the main thread; it plays
 * no video, so play() just completes.
 */
public class VASTPlayer {

	public interface VASTPlayerListener {
		void vastReady();

		void vastError(int errorCode);

		void vastDismiss();

		void vastComplete();

		void vastClick();
	}

	/** VAST error codes: 100 the document could not be parsed, 301 it could not be fetched. */
	private static final int XML_ERROR = 100, FETCH_ERROR = 301;

	private final Handler handler;
	private final VASTPlayerListener listener;
	private String clickThroughUrl;

	public VASTPlayer(Context context, VASTPlayerListener listener) {
		handler = new Handler(context.getMainLooper());
		this.listener = listener;
	}

	public void loadVideoWithUrl(final String url, final int mode, final int seconds) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int error = FETCH_ERROR;
				try (InputStream in = new URL(url).openStream()) {
					error = XML_ERROR;
					NodeList click = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
							.getElementsByTagName("ClickThrough");
					clickThroughUrl = click.getLength() == 0 ? null : click.item(0).getTextContent().trim();
					error = 0;
				} catch (Exception e) {
					Log.w("VASTPlayer", "load " + url + ": " + e);
				}
				final int code = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (code == 0) {
							listener.vastReady();
						} else {
							listener.vastError(code);
						}
					}
				});
			}
		}).start();
	}

	public String getClickThroughUrl() {
		return clickThroughUrl;
	}

	public void play() {
		Log.i("VASTPlayer", "play (no video here)");
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.vastComplete();
			}
		});
	}
}

/*
 * Runs a two-step photo flow with state held between the steps. photoSelect stores the listener
 * and a folder on external storage, then shows a Camera/Gallery chooser on the UI thread. The
 * chooser starts either the camera, writing to a new file in that folder, or the gallery picker.
 * When the activity gets the result, it calls grabImage, which either takes the camera file or
 * copies the picked file into the folder, and reports the saved absolute path or the error message
 * to the listener. grabImage relies on photoSelect having run on the same instance, since dir,
 * cameraFile and listener all come from it.
 */
package com.games.apps.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/*
 *  Name: PhotoSelect
 *  Objective: Lets the player take a photo or pick one, and saves it under the game's folder
 **/
public class PhotoSelect {

	private PhotoListener listener;
	private File dir;
	private File cameraFile;

	interface PhotoListener
	{
		void onPhotoSuccessfullyGet(String path);

		void onPhotoError(String error);
	}

	public void photoSelect(final MainPanelActivity activity, String dirName, PhotoListener photoListener)
	{
		listener = photoListener;
		dir = new File(Environment.getExternalStorageDirectory(), dirName);
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				new AlertDialog.Builder(activity).setTitle("Photo")
						.setItems(new String[] { "Camera", "Gallery" }, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								if (which == 0)
								{
									// The folder must exist before the camera writes into it;
									// mkdirs returning false because it already exists is fine.
									dir.mkdirs();
									cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
									Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
									// The two request codes let the activity tell the cases apart
									// and call grabImage with the matching fromCamera value.
									activity.startActivityForResult(intent, activity.PHOTO_URL);
								}
								else
								{
									activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI), activity.RESULT_LOAD);
								}
							}
						}).show();
			}
		});
	}

	/*
	 * fromCamera: the camera wrote the photo into the game's folder already;
	 * else path is the picked photo, copied into that folder
	 */
	public void grabImage(Activity activity, String path, boolean fromCamera)
	{
		try
		{
			File saved;
			if (fromCamera)
			{
				saved = cameraFile;
				// A cancelled capture leaves no file, so the listener gets "no photo taken" as an
				// error instead of a path.
				if (saved == null || !saved.exists())
				{
					throw new IOException("no photo taken");
				}
			}
			else
			{
				dir.mkdirs();
				saved = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
				// path must be a file-system path that FileInputStream can open.
				InputStream in = new FileInputStream(path);
				OutputStream out = new FileOutputStream(saved);
				byte[] buffer = new byte[1024 * 4];
				int length;
				// Copies in 4 KiB chunks until read returns -1 at the end of the file.
				while ((length = in.read(buffer)) > 0)
				{
					out.write(buffer, 0, length);
				}
				out.close();
				in.close();
			}
			listener.onPhotoSuccessfullyGet(saved.getAbsolutePath());
		}
		catch (IOException e)
		{
			listener.onPhotoError(e.getLocalizedMessage());
		}
	}
}

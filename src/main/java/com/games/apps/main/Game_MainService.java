/*
 * A started-only service with no behaviour of its own; onBind returns null, so no client can bind
 * to it.
 */
package com.games.apps.main;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/*
 *  Name: Game_MainService
 *  Objective: The game's service, started when the main activity is destroyed
 **/
public class Game_MainService extends Service {

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}

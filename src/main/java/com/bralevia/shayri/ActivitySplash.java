/*
 * Prepares the local database and then opens the main screen after a short splash delay. On first
 * launch, when the database file is absent, the bundled asset is decrypted into the databases
 * folder and today's date is saved. On later launches the saved date is compared with today, and
 * after seven or more days the date is renewed and SplashLoadTask runs instead of the timer. The
 * isStartActivityMain flag carries that choice from the date check to the timer step, so the order
 * of steps inside onCreate matters.
 */
package com.bralevia.shayri;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.WindowManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.bralevia.shayri.database.DatabaseHelper;
import com.bralevia.shayri.miscellaneous.CommonClass;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class ActivitySplash extends Activity {
	private CommonClass commonUtils;
	private DatabaseHelper databaseHelper;
	private String databasePath = "";
	/**
	 * Fixed name of a database file that is deleted on start whenever its path differs from the
	 * one built from assetDatabaseName.
	 */
	private String databaseFileName = "gujarati_pride_shayari_v3.sqlite";
	private String assetDatabaseName = DatabaseHelper.databaseName;
	/**
	 * Stays true unless the weekly check starts SplashLoadTask, in which case onCreate starts no
	 * timer and does not open ActivityMain itself.
	 */
	private boolean isStartActivityMain = true;

	// Assigns every detail row a new random index between 1 and the row count.
	final void shuffleDetailPositions() {

		// The id list must hold at least this many entries, since each pass of the loop below
		// reads the id at the running counter.
		int countRecordInTblDetails = databaseHelper.countAll();

		ArrayList<Integer> detailIdsOrderedByIndex = databaseHelper
				.getIdsOrderedByIndex();

		ArrayList<Integer> indexes = new ArrayList<>(countRecordInTblDetails);

		for (int i = 1; i <= countRecordInTblDetails; i++) {
			indexes.add(i);
		}
		Random rand = new Random();

		int counter = 0;
		int randomIndex;

		// Each pass removes one remaining index, so every number from 1 to the count is given out
		// once. With a count of 3, picks at positions 1, 0, 0 hand out 2, 1, 3 to the first,
		// second and third id.
		while (indexes.size() > 0) {
			randomIndex = rand.nextInt(indexes.size());

			System.out.println("Selected: " + counter + " "
					+ indexes.get(randomIndex));

			databaseHelper.updateDetailIndex(
					detailIdsOrderedByIndex.get(counter),
					indexes.remove(randomIndex));

			counter++;
		}
	}

	// Decrypts the bundled database asset into the app's databases folder.
	private void copyDatabaseFromAssets() throws IOException,
			InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
		File path = new File(databasePath);
		if (!path.exists())
			path.mkdirs();

		String outFileName = databasePath + assetDatabaseName;

		InputStream assetStream = getAssets().open(assetDatabaseName);
		// Written under a temporary name and renamed once complete, so a copy that stops partway
		// never stands as the database and is made again on the next launch.
		File partFile = new File(outFileName + ".part");
		FileOutputStream outputStream = new FileOutputStream(partFile);

		String keyStr = "YOUR_AES_KEY_16B";
		// The transformation names only the algorithm, so mode and padding come from the
		// provider's defaults. The key bytes must make a valid AES key length, or init throws
		// InvalidKeyException.
		SecretKeySpec key = new SecretKeySpec(keyStr.getBytes(), "AES");
		Cipher cipher = Cipher.getInstance("AES");
		// The asset is decrypted as it is streamed to disk.
		cipher.init(Cipher.DECRYPT_MODE, key);
		CipherInputStream inputStream = new CipherInputStream(assetStream, cipher);

		byte[] buffer = new byte[8];
		int noOfBytes;

		// read may return fewer bytes than the buffer holds, so only noOfBytes are written on each
		// pass.
		while ((noOfBytes = inputStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, noOfBytes);
		}

		outputStream.flush();
		outputStream.close();
		inputStream.close();
		partFile.renameTo(new File(outFileName));

	}

	@SuppressLint("SimpleDateFormat")
	private String currentDateString() {
		Calendar c = Calendar.getInstance();

		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		return df.format(c.getTime());
	}

	@SuppressLint("SimpleDateFormat")
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_splash);

		// API 21 and above colour the bars. Older versions take the else branch.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Log.i("StatusBar_Lollipop", "Above");

			getWindow().setNavigationBarColor(Color.parseColor(getString(R.string.bar_color)));
			getWindow().setStatusBarColor(Color.parseColor(getString(R.string.bar_color)));
		} else {
			Log.i("StatusBar_Lollipop", "Below");

			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		}

		commonUtils = new CommonClass(getApplicationContext(), this);

		databasePath = this.getFilesDir().getParent() + "/databases/";

		databaseHelper = new DatabaseHelper(getApplicationContext());

		Tracker tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.tracker);
		tracker.setScreenName(getString(R.string.name_screen));
		tracker.send(new HitBuilders.AppViewBuilder().build());
		try {

			File dbFile = new File(this.databasePath + this.databaseFileName);
			File assetDbFile = new File(this.databasePath + this.assetDatabaseName);

			// File.compareTo compares path names, so the fixed-name file is kept only when its
			// path equals the asset database path.
			if (dbFile.exists() && (dbFile.compareTo(assetDbFile) != 0)) {
				dbFile.delete();
			}

			// A missing database file counts as a first launch: the copy runs and today's date
			// becomes the reference for the weekly check.
			if (!assetDbFile.exists()) {

				copyDatabaseFromAssets();

				commonUtils.saveDate(currentDateString());
			} else {

				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");

				try {

					Date previousDbHitDate = simpleDateFormat
							.parse(commonUtils.getSavedDate());
					Date currentDate = simpleDateFormat
							.parse(currentDateString());

					// Only a later day than the saved one is checked; a same-day or future saved
					// date skips the reload.
					if ((currentDate.compareTo(previousDbHitDate) > 0)) {

						// Whole days between the two dates, across months and years. Rounding keeps a
						// 23 or 25 hour day at a daylight saving change from miscounting.
						int diffDays = (int) Math.round((currentDate.getTime() - previousDbHitDate
								.getTime()) / (double) TimeUnit.DAYS.toMillis(1));

						// Example: dates seven days apart give 604,800,000 ms divided by
						// 86,400,000, which is 7, so the reload path runs. Six days give 6 and
						// nothing changes.
						if (diffDays >= 7) {
							isStartActivityMain = false;

							commonUtils.saveDate(currentDateString());

							new SplashLoadTask(this).execute();
						}

					}
				} catch (ParseException e) {
					// An unreadable saved date is only logged and the flag stays true, so the
					// timer still opens the main screen.
					e.printStackTrace();
				}
			}

			if (isStartActivityMain) {

				// When countByStatus reports zero or fewer rows, resetStatus runs before the main
				// screen is opened.
				if (databaseHelper.countByStatus() <= 0) {
					databaseHelper.resetStatus();
				}

				CountDownTimer timer = new CountDownTimer(2000, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {

					}

					@Override
					public void onFinish() {
						Intent intent = new Intent(ActivitySplash.this,
								ActivityMain.class);
						startActivity(intent);
						// finish removes the splash from the back stack, so Back from the main
						// screen does not return here.
						finish();
					}
				};

				timer.start();
			}

		} catch (Exception e) {
			// Failures from the copy, the date handling or the database calls are only logged. The
			// steps after the failing one are skipped, which can include starting the timer.
			e.printStackTrace();
		}

	}
}

/*
 * Shows a loading dialog that cannot be cancelled. doInBackground then runs
 * splash.shuffleDetailPositions on a separate thread and waits for it with join. onPostExecute
 * hands off to finishLoading, which dismisses the dialog, starts ActivityMain and finishes the
 * splash activity.
 */
package com.bralevia.shayri;

import android.content.Intent;
import android.os.AsyncTask;

import com.bralevia.shayri.dialogs.DialogLoading;

/**
 * Runs the splash screen's preparation work in the background, then opens the main screen.
 */

class SplashLoadTask extends AsyncTask<Void, Void, Void>{

    private DialogLoading loadingDialog; 
    final ActivitySplash  splash;
    SplashLoadTask(ActivitySplash splash)
    {
        this.splash = splash;
    }
    @Override
    protected Void doInBackground(Void... params) {

        try {
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    try{
                        // Any exception from the shuffle is only printed, so the main screen still
                        // opens afterwards.
                        splash.shuffleDetailPositions();
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }


                }
            });
            thread.start();
            try {
                // join keeps doInBackground from returning, and so onPostExecute from running,
                // until the shuffle ends.
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    protected void finishLoading(Void result)
    {
        loadingDialog.dismiss();
        Intent intent = new Intent(splash, ActivityMain.class);
        splash.startActivity(intent);
        // finish removes the splash from the back stack, so back from the main screen does not
        // return here.
        splash.finish();
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        loadingDialog = new DialogLoading(splash);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        loadingDialog.setMessageText(splash.getString(R.string.loading));
    }
    
    @Override
    protected void onPostExecute(Void result)
    {
        finishLoading(result);
    }
}

/*
 * Sends the contact request prepared by FragmentContactUs and reports the result with a toast.
 * onPreExecute shows a loading dialog that cannot be cancelled. doInBackground hands off to
 * sendRequest, which downloads fragment.requestUrl and stores the parsed errorcode in a field.
 * onPostExecute passes to showResult, which closes the dialog and picks a message from that code.
 */
package com.bralevia.shayri;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.bralevia.shayri.dialogs.DialogLoading;
import com.bralevia.shayri.miscellaneous.CommonClass;

import java.net.ConnectException;

import org.json.JSONObject;

class ContactUsTask extends AsyncTask<Void, Void, Void>{

    private DialogLoading loadingDialog;
    final FragmentContactUs  fragment;
    String response = "";
    /**
     * Stays 901 when the download or parsing throws before a value is read, or when the reply has
     * no errorcode; 901 matches no branch in showResult, so no toast appears.
     */
    int errorCode = 901;

    ContactUsTask(FragmentContactUs contactUs)
    {
        this.fragment = contactUs;
    }

    protected Void sendRequest(Void... arg0)
    {
        try {
            Thread thread = new Thread(new Runnable() {

                public void run() {
                    try {
                        response = CommonClass.downloadData(fragment.requestUrl);
                        Log.i("CODE_RESPONSE", response);
                        JSONObject queryResponse = new JSONObject(response);
                        errorCode = queryResponse.optInt("errorcode", 901);
                        // The data field is itself a JSON string and is parsed a second time; if
                        // that parse throws, errorCode is already 0, so the success message still
                        // shows.
                        if (errorCode == 0) { 
                            String data = queryResponse.optString("data");
                            JSONObject jsonObject_data = new JSONObject(data);
                            Log.i("RESPONSE", "user_id="
                                    + jsonObject_data.optString("user_id"));
                        }

                    } catch (ConnectException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            thread.start();
            try {
                // join blocks the AsyncTask worker until the request thread ends, so onPostExecute
                // sees the response and errorCode the thread wrote.
                thread.join();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    protected void showResult(Void result)
    {
        super.onPostExecute(result);
        // loadingDialog is only created in onPreExecute, so this depends on that having run first.
        loadingDialog.dismiss();
        if (errorCode == 0) { // 0 means the request succeeded
            Toast.makeText(fragment.context, fragment.context.getString(R.string.contact_success), Toast.LENGTH_LONG).show();
            fragment.clearInputFields();
        }
        else if(errorCode == 101) {
            Toast.makeText(fragment.context, fragment.context.getString(R.string.contact_error_empty_field), Toast.LENGTH_LONG).show();
        }
        else if(errorCode == 102) {
            Toast.makeText(fragment.context, fragment.context.getString(R.string.contact_error_email), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPreExecute() {
        loadingDialog = new DialogLoading(fragment.context);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        loadingDialog.setMessageText(fragment.activity.getString(R.string.loading));

        if (fragment.typeface != null)
            loadingDialog.setTypeface(fragment.typeface);
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        return sendRequest(arg0);
    }
    
    @Override
    protected void onPostExecute(Void result)
    {
        showResult(result);
    }
}

/*
 * Downloads an image from the URL given to execute on a background thread and, when done, puts it
 * into the ImageView passed to the constructor.
 */
package com.welritec.altair;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

//asynk task to load user photo
public class LoadAndShowPhoto extends AsyncTask<String, Void, Bitmap> {
    ImageView imageView;
    public LoadAndShowPhoto(ImageView imageView){
        this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(String... args) {
        Bitmap bitmap = null;
        String url = args[0];
        // The stream closes automatically; any error, such as a bad URL or a failed read, is
        // logged and leaves the bitmap null.
        try (InputStream photo = new URL(url).openStream()){
            bitmap = BitmapFactory.decodeStream(photo);
        }catch (Exception e){
            Log.e("LoadAndShowPhoto",String.valueOf(e));
        }

        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A null bitmap clears whatever image the view held.
        imageView.setImageBitmap(bitmap);
    }

}

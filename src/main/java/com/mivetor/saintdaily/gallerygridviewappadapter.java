/*
 * Grid adapter that shows one image per file path, loaded with Ion into a cropped thumbnail.
 * Tapping a thumbnail opens FullScreenViewActivity with the tapped position, the hosting
 * GalleryMainActivity's strType and the whole path list, so the full-screen view can page through
 * the same images.
 */
package com.mivetor.saintdaily;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

public class gallerygridviewappadapter extends BaseAdapter {

  
    private ProgressDialog progressDialog;
	    /**
	     * Replaced by the list passed to the constructor; getCount, getItem and the click intent
	     * all use that same list.
	     */
	    private ArrayList<String> _filePaths = new ArrayList<String>();
 private ArrayList<Integer> _favouritePaths = new ArrayList<Integer>();

	    private Activity _activity;
	    Context context;
    private int _imageWidth;
    private LruCache<String, Bitmap> mMemoryCache;
    public gallerygridviewappadapter(Activity activity,ArrayList<String> filePaths,Context ctx) {
        this._activity = activity;
        this.context=ctx;
        this._filePaths = filePaths;
     
    }

  

    @Override
    public int getCount() {
        return this._filePaths.size();
    
    }

    @Override
    public Object getItem(int position) {
        return this._filePaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses a recycled cell when one is given and inflates only otherwise.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView=inflater.inflate(R.layout.wallpaperitem, parent, false);
           
        } 

        ImageView imgThumb = (ImageView) convertView.findViewById(R.id.imgapp);
		imgThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);

		 // Starts an asynchronous load of the path into the thumbnail; a recycled cell gets its
		 // new image once that load completes.
		 Ion.with(imgThumb).load(_filePaths.get(position));
			      
        // A new listener per call captures the current position, so recycled cells open the right
        // image.
        imgThumb.setOnClickListener(new OnImageClickListener(position));
        
        return convertView;
    }
   
  
    class OnImageClickListener implements View.OnClickListener {

        int _postion;

        // constructor
        public OnImageClickListener(int position) {
            this._postion = position;
        }

        @Override
        public void onClick(View v) {
           
            // on selecting grid view image
            // launch full screen activity
           
            Intent i = new Intent(_activity, FullScreenViewActivity.class);
            // The activity given to the constructor must be a GalleryMainActivity, or this cast
            // throws on the first tap.
            GalleryMainActivity activity=(GalleryMainActivity)_activity;
            i.putExtra("position", _postion);
            i.putExtra("Type", activity.strType);
            i.putStringArrayListExtra("FilePaths", _filePaths);
            _activity.startActivity(i);
        }
      
    }

    
		  }

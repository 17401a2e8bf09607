/*
 * Grid adapter that shows one cell per string in the given list, set in the lucida font. Tapping a
 * cell, when the hosting alphabetview reports a network, shows a blocking progress dialog and
 * creates a GetSaintsFromLive with "GetSaintsfromAlphabet", the cell's text and that dialog; with
 * no network it shows a toast instead.
 */
package com.mivetor.saintdaily;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class gridviewappadapter extends BaseAdapter {

    private Activity _activity;
    Context context;
private ProgressDialog progressDialog;
    private ArrayList<String> _arrAlphabet = new ArrayList<String>();

    private int _imageWidth;
    private LruCache<String, Bitmap> mMemoryCache;
    public gridviewappadapter(Activity activity,ArrayList<String> alphabet,Context ctx) {
        this._activity = activity;
        this._arrAlphabet = alphabet;
     this.context=ctx;
    }

    @Override
    public int getCount() {
        return this._arrAlphabet.size();
    }

    @Override
    public Object getItem(int position) {
        return this._arrAlphabet.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled cell to reuse.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
           
            
            convertView=inflater.inflate(R.layout.alphabetitem, parent, false);
           
        } 
        final TextView txtAlphabet=(TextView) convertView.findViewById(R.id.txtAlphabet);
        txtAlphabet.setText(this._arrAlphabet.get(position));
        // The font is loaded from assets again each time a cell is bound.
        Typeface myfont =Typeface.createFromAsset(_activity.getAssets(), "fonts/lucida.ttf");
        txtAlphabet.setTypeface(myfont);
		RelativeLayout rlAlphabet = (RelativeLayout) convertView.findViewById(R.id.rlAlphabet);
       // The cell's text rides on its tag, so the click handler reads the letter from the view
       // rather than from the position.
       rlAlphabet.setTag(this._arrAlphabet.get(position));
       rlAlphabet.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			// The activity given to the constructor must be an alphabetview, since the network
    			// check is called through this cast.
    			if (((alphabetview) _activity).haveNetworkConnection()) {
    				// The dialog is indeterminate and stored in a field, then handed to
    				// GetSaintsFromLive along with the activity.
    				progressDialog = ProgressDialog.show(_activity,
    						"Please Wait...", "Loading \tPatron Saints",
    						true);
    				
    				new GetSaintsFromLive("GetSaintsfromAlphabet", v.getTag().toString(),"",_activity,progressDialog,null,null, null);

    			} else {
    				
    				Toast.makeText(_activity, "No network found.",
							Toast.LENGTH_SHORT).show();
    				
			}

    		}
    	});
		
		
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
        }
      
    }
    
    
		  }

package com.mivetor.saintdaily;

import android.os.Bundle;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Grid of the letters A to Z. A tap on a letter lists the saints whose names start with it.
 */
public class alphabetview extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Saints A-Z");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ArrayList<String> arrAlphabet = new ArrayList<String>();
        for (char c = 'A'; c <= 'Z'; c++) {
            arrAlphabet.add(String.valueOf(c));
        }
        GridView gridView = new GridView(this);
        gridView.setNumColumns(4);
        gridView.setAdapter(new gridviewappadapter(this, arrAlphabet, this));
        setContentView(gridView);
    }

    /**
     * Called by gridviewappadapter before it asks for a letter's saints.
     */
    public boolean haveNetworkConnection() {
        return Main2Activity.haveNetworkConnection(this);
    }
}

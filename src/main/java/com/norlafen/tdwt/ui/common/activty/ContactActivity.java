/*
 * Contact list screen: onCreate inflates activity_contact and then init_control looks up a number
 * text, a name text, an edit image and a linear layout, keeping them in fields. No listeners or
 * data are attached here.
 */
package com.norlafen.tdwt.ui.common.activty;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norlafen.tdwt.R;

/**
 * 通讯录
 */

public class ContactActivity extends AppCompatActivity {
    LinearLayout clearLL;
    TextView numberTV;
    TextView nameTV;
    ImageView editIV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        init_control();

    }

    /**
     * Needs setContentView to have run first, or each findViewById lookup returns null.
     */
    public void init_control(){
        numberTV=(TextView)findViewById(R.id.numberTV);
        nameTV=(TextView)findViewById(R.id.nameTV);
        editIV=(ImageView)findViewById(R.id.editIV);
        clearLL=(LinearLayout)findViewById(R.id.clearLL);
    }
}

package com.example.threelibrary;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.threelibrary.util.TrStatic;

/** The launcher: the splash, which opens the home screen with all its extras (a push payload too). */
public class BeginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_begin);
        Intent intent = new Intent().setClassName(this, TrStatic.PACKAGENAME + ".HomeActivity");
        if (getIntent().getExtras() != null) intent.putExtras(getIntent().getExtras());
        startActivity(intent);
        finish();
    }
}

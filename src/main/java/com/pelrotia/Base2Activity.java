/*
 * An empty AppCompatActivity subclass that the app's toolbar activities build on.
 */
package com.pelrotia;

import android.support.v7.app.AppCompatActivity;

public class Base2Activity extends AppCompatActivity {
}

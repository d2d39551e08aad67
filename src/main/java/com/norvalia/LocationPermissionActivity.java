package com.norvalia;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base activity under BasePage. BasePage is also built with new BasePage() to reach its helper
 * methods, so this class has nothing that needs a Context at construction.
 */
public class LocationPermissionActivity extends AppCompatActivity {
}

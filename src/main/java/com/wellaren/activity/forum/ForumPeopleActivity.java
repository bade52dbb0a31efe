package com.wellaren.activity.forum;

import android.app.Activity;

/** A forum screen that lies beyond this code: declared and titled in the manifest. */
public class ForumPeopleActivity extends Activity {
}

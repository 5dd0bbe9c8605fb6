package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/**
 * Stand-in for the larger app's forum conversations screen, which this part only opens (with
 * ARG_MODULE_ID and the screen's other extras).
 */
public class ForumConversationActivity extends AppCompatActivity {
}

package com.app.phoenix;


/* SKELETON: compile-only, replaced by the real class. */
public class Activity_My_Collect extends BaseActivity {

}

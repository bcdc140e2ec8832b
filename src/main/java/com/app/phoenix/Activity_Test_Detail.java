package com.app.phoenix;


/* SKELETON: compile-only, replaced by the real class. */
public class Activity_Test_Detail extends BaseActivity {

}

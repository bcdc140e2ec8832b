package com.app.phoenix;


/* SKELETON: compile-only, replaced by the real class. */
public class Activity_Change_Phone_Step1 extends BaseActivity {

}

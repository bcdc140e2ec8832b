package com.app.phoenix;


/* SKELETON: compile-only, replaced by the real class. */
public class Activity_Robot_Detail extends Activity_Robot_Diagnose_Result {

}

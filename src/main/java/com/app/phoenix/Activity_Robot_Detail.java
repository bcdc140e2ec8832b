package com.app.phoenix;

/**
 * A sample case of a disease, opened with the extras title and id (the case id). A case is a
 * diagnosis record, so it is shown the way Activity_Robot_Diagnose_Result shows one.
 */
public class Activity_Robot_Detail extends Activity_Robot_Diagnose_Result {

}

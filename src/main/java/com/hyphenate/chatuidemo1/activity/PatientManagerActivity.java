package com.hyphenate.chatuidemo1.activity;

/**
 * Patient management from the home screen: the same search and adding of the hospital's patients as
 * the patient picker, where a row opens the patient instead of picking it.
 */
public class PatientManagerActivity extends PatientSelectManageActivity {

    @Override
    protected String setActivityName() {
        return "患者管理";
    }
}

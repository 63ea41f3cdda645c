package com.hyphenate.chatuidemo1.bean;

/**
 * A hospital's departments ({list[{id,sectname}]}), the same reply as DoctorPhoneSeckBean (missing from the given
 * tree; written from its callers).
 */
public class SectBean extends DoctorPhoneSeckBean {
}

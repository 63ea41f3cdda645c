package com.hyphenate.chatuidemo1.bean;

/**
 * A hospital's departments ({list[{id,sectname}]}), the same reply as DoctorPhoneSeckBean.
 */
public class SectBean extends DoctorPhoneSeckBean {
}

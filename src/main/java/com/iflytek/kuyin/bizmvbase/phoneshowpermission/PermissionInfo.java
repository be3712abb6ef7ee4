package com.iflytek.kuyin.bizmvbase.phoneshowpermission;

import java.io.Serializable;
import java.util.List;

/**
 * Help for the call-show permission steps: one picture and one text per step.
 */
public class PermissionInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<Help> help;

    public static class Help implements Serializable {
        private static final long serialVersionUID = 1L;

        public String image;
        public String content;
    }
}

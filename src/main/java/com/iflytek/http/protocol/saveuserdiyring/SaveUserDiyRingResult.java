/*
 * Carries only the status fields inherited from BaseResult and adds nothing of its own.
 */
package com.iflytek.http.protocol.saveuserdiyring;

import com.iflytek.http.protocol.BaseResult;

public class SaveUserDiyRingResult extends BaseResult {
    public SaveUserDiyRingResult() {
    }
}

/*
 * Holds the part list parsed by ListPartsResponse alongside the code and desc it inherits from
 * BaseEntity.
 */
package com.iflytek.drip.ossclientlibrary.response;

import com.iflytek.drip.ossclientlibrary.requestParams.PartInfo;

public class PartsEntity extends BaseEntity {
    private PartInfo[] parts;

    public PartInfo[] getParts() {
        return parts;
    }

    public void setParts(PartInfo[] parts) {
        this.parts = parts;
    }
}

package com.iflytek.kuyin.bizmvdiy.inter;

import com.iflytek.corebusiness.inter.mvdiy.IDiyCenterMgrHelper;

/**
 * MV DIY centre helper of the router; the interface asks for no members.
 */
public class MvDiyCenterMgrHelperImpl implements IDiyCenterMgrHelper {
}

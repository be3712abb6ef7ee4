/*
 * Keeps one process-wide registry that maps each business-module interface to the implementation
 * that module registered. Modules call a register method, usually at startup, and other modules
 * read the same slot through the matching getter, so no module needs a compile-time dependency on
 * another. Each slot is a plain field, and a getter returns null until its register method has
 * run.
 */
package com.iflytek.corebusiness.router;

import com.iflytek.corebusiness.inter.IDiyRing;
import com.iflytek.corebusiness.inter.IHome;
import com.iflytek.corebusiness.inter.IMVRing;
import com.iflytek.corebusiness.inter.IMine;
import com.iflytek.corebusiness.inter.IMvBase;
import com.iflytek.corebusiness.inter.IPush;
import com.iflytek.corebusiness.inter.IUser;
import com.iflytek.corebusiness.inter.mvdiy.IDiyCenterMgrHelper;
import com.iflytek.corebusiness.inter.mvdiy.IDiyMV;
import com.iflytek.corebusiness.inter.ringres.IRingRes;
import com.iflytek.corebusiness.inter.search.ISearch;

/**
 * 模块路由：各业务模块启动时把自己的实现注册进来，其他模块从这里取用
 */
public class Router {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static Router sInstance;

    /**
     * Each of these slots starts as null and holds whatever was registered last.
     */
    private IUser mUserImpl;
    private IMVRing mMVRingImpl;
    private IMvBase mMVBaseImpl;
    private IRingRes mRingResImpl;
    private ISearch mSearchImpl;
    private IHome mHomeImpl;
    private IMine mMineImpl;
    private IPush mPushImpl;
    private IDiyMV mDiyMVImpl;
    private IDiyRing mDiyRingImpl;
    private IDiyCenterMgrHelper mDiyCenterMgrHelperImpl;

    /**
     * Synchronized so that two threads making the first call at the same moment still share a
     * single Router.
     */
    public static synchronized Router getInstance() {
        if (sInstance == null) {
            sInstance = new Router();
        }
        return sInstance;
    }

    /**
     * Returns null if no user module has registered yet, so callers must check before use.
     */
    public IUser getUserImpl() {
        return mUserImpl;
    }

    /**
     * A later call replaces the earlier implementation; passing null clears the slot.
     */
    public void registerUser(IUser impl) {
        mUserImpl = impl;
    }

    public IMVRing getMVRingImpl() {
        return mMVRingImpl;
    }

    public void registerMVRing(IMVRing impl) {
        mMVRingImpl = impl;
    }

    public IMvBase getMVBaseImpl() {
        return mMVBaseImpl;
    }

    public void registerMVBase(IMvBase impl) {
        mMVBaseImpl = impl;
    }

    public IRingRes getRingResImpl() {
        return mRingResImpl;
    }

    public void registerRingRes(IRingRes impl) {
        mRingResImpl = impl;
    }

    /**
     * Named getISearch rather than getSearchImpl, but it reads the slot filled by registerSearch.
     */
    public ISearch getISearch() {
        return mSearchImpl;
    }

    public void registerSearch(ISearch impl) {
        mSearchImpl = impl;
    }

    public IHome getHomeImpl() {
        return mHomeImpl;
    }

    /**
     * Fills the slot read by getHomeImpl; unlike most of the other register methods, its name ends
     * in Impl.
     */
    public void registerHomeImpl(IHome impl) {
        mHomeImpl = impl;
    }

    public IMine getMineImpl() {
        return mMineImpl;
    }

    public void registerMine(IMine impl) {
        mMineImpl = impl;
    }

    public IPush getPushImpl() {
        return mPushImpl;
    }

    public void registerPush(IPush impl) {
        mPushImpl = impl;
    }

    public IDiyMV getDiyMVImpl() {
        return mDiyMVImpl;
    }

    public void registerDiyMV(IDiyMV impl) {
        mDiyMVImpl = impl;
    }

    public IDiyRing getDiyRingImpl() {
        return mDiyRingImpl;
    }

    public void registerDiyRing(IDiyRing impl) {
        mDiyRingImpl = impl;
    }

    public IDiyCenterMgrHelper getDiyCenterMgrHelperImpl() {
        return mDiyCenterMgrHelperImpl;
    }

    public void registerDiyCenterMgrHelperImpl(IDiyCenterMgrHelper impl) {
        mDiyCenterMgrHelperImpl = impl;
    }
}

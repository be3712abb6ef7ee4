package com.iflytek.corebusiness.inter.mvdiy;

/**
 * DIY 视频发布任务管理（由 bizmvdiy 注册）
 */
public interface IDiyCenterMgrHelper {
}

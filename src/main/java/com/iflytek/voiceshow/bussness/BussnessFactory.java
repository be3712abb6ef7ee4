/*
 * Gives out shared business objects. getInstance creates one factory on first use. Each getter
 * creates its object on its first call and returns that same instance afterwards, so every caller
 * shares whatever listener, context or pending request the object holds. The ring and DIY getters
 * return the same instance whatever version is passed.
 */
package com.iflytek.voiceshow.bussness;

import com.iflytek.voiceshow.helper.ClientVersion;

public class BussnessFactory {

    private static BussnessFactory mInstance = null;


    private RingtoneBussness mRingtoneBussness = null;

    private DiyRingtoneBussness mDiyBussness = null;

    private RingringBussness mRingringBussness = null;

    public static BussnessFactory getInstance(){
        if(mInstance == null){
            mInstance = new BussnessFactory();
        }

        return mInstance;
    }

    public RingtoneBussness getRingtoneBussness(ClientVersion.VersionEnum version){
        if(mRingtoneBussness == null){
            mRingtoneBussness = new RingtoneBussness();
        }
        return mRingtoneBussness;
    }

    public DiyRingtoneBussness getDiyRingtoneBussness(ClientVersion.VersionEnum version){
        if(mDiyBussness == null){
            mDiyBussness = new DiyRingtoneBussness();
        }
        return mDiyBussness;
    }

    public RingringBussness getRingringBussness(){
        if(mRingringBussness == null){
            mRingringBussness = new RingringBussness();
        }
        return mRingringBussness;
    }


}

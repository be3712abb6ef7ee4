package com.iflytek.kuyin.bizmvbase.update;

/**
 * A call-show update task; PhoneShowDownloadManager tells it how each show download ended and it
 * answers whether the show was its own.
 */
public interface IPhoneShowTask {

    void start();

    void cancel();

    boolean onPhoneShowDownloadSuccess(String showId);

    boolean onPhoneShowDownloadFailed(String showId);
}

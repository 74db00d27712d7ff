package com.torrono.ott.lib.universal.common.download;

/**
 * The answers to the page's JSON requests.
 */
public interface IJsonDownloadCallback {
    void jsonPostDownloadResponse(String responseContent);

    void jsonGetDownloadResponse(String responseContent);

    void jsonDownloadException(String errorMessage);
}

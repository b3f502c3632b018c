package com.ChristenResources.downloadsongs;

/**
 * Held by ResourceAudio; the download itself runs in ResourceAudio's DownloadFileFromURL.
 */
public class Download {
}

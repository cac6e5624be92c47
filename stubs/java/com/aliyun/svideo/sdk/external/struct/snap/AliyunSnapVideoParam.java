// Stand-in for the Aliyun short-video SDK com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam:
// the recorder/cropper parameters, built with a Builder and read back with getters.
package com.aliyun.svideo.sdk.external.struct.snap;

import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;

public class AliyunSnapVideoParam {
    private int resolutionMode;
    private int ratioMode;
    private int recordMode;
    private String[] filterList;
    private int beautyLevel;
    private boolean beautyStatus;
    private CameraType cameraType;
    private FlashType flashType;
    private boolean needClip;
    private int maxDuration;
    private int minDuration;
    private VideoQuality videoQuality;
    private int gop;
    private VideoCodecs videoCodec;
    private int frameRate;
    private VideoDisplayMode scaleMode;
    private int sortMode;
    /** 0 lets the encoder choose the bitrate. */
    private int videoBitrate;
    /** Shortest clip the cropper accepts, in ms. */
    private int minCropDuration = 2000;

    public int getResolutionMode() {
        return resolutionMode;
    }

    public int getRatioMode() {
        return ratioMode;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getMinCropDuration() {
        return minCropDuration;
    }

    public int getMinVideoDuration() {
        return minDuration;
    }

    public int getMaxVideoDuration() {
        return maxDuration;
    }

    public int getSortMode() {
        return sortMode;
    }

    public VideoQuality getVideoQuality() {
        return videoQuality;
    }

    public VideoCodecs getVideoCodec() {
        return videoCodec;
    }

    public VideoDisplayMode getScaleMode() {
        return scaleMode;
    }

    public static class Builder {
        private final AliyunSnapVideoParam param = new AliyunSnapVideoParam();

        public Builder setResolutionMode(int resolutionMode) {
            param.resolutionMode = resolutionMode;
            return this;
        }

        public Builder setRatioMode(int ratioMode) {
            param.ratioMode = ratioMode;
            return this;
        }

        public Builder setRecordMode(int recordMode) {
            param.recordMode = recordMode;
            return this;
        }

        public Builder setFilterList(String[] filterList) {
            param.filterList = filterList;
            return this;
        }

        public Builder setBeautyLevel(int beautyLevel) {
            param.beautyLevel = beautyLevel;
            return this;
        }

        public Builder setBeautyStatus(boolean beautyStatus) {
            param.beautyStatus = beautyStatus;
            return this;
        }

        public Builder setCameraType(CameraType cameraType) {
            param.cameraType = cameraType;
            return this;
        }

        public Builder setFlashType(FlashType flashType) {
            param.flashType = flashType;
            return this;
        }

        public Builder setNeedClip(boolean needClip) {
            param.needClip = needClip;
            return this;
        }

        public Builder setMaxDuration(int maxDuration) {
            param.maxDuration = maxDuration;
            return this;
        }

        public Builder setMinDuration(int minDuration) {
            param.minDuration = minDuration;
            return this;
        }

        public Builder setVideoQuality(VideoQuality videoQuality) {
            param.videoQuality = videoQuality;
            return this;
        }

        public Builder setGop(int gop) {
            param.gop = gop;
            return this;
        }

        public Builder setVideoCodec(VideoCodecs videoCodec) {
            param.videoCodec = videoCodec;
            return this;
        }

        public Builder setFrameRate(int frameRate) {
            param.frameRate = frameRate;
            return this;
        }

        public Builder setCropMode(VideoDisplayMode cropMode) {
            param.scaleMode = cropMode;
            return this;
        }

        public Builder setSortMode(int sortMode) {
            param.sortMode = sortMode;
            return this;
        }

        public AliyunSnapVideoParam build() {
            return param;
        }
    }
}

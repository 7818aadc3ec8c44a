package com.opensource.svgaplayer;

/**
 * Stand-in for SVGAPlayer (a renderer that no registry serves; see README, Stand-ins): what an
 * SVGAImageView reports while it plays.
 */
public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}

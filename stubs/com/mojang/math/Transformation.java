// Stand-in for Mojang's math Transformation: holds only the members that Crystalbound calls.
package com.mojang.math;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public record Transformation(Vector3f translation, Quaternionf leftRotation, Vector3f scale, Quaternionf rightRotation) {
    public Transformation {
        translation = translation == null ? new Vector3f() : new Vector3f(translation);
        leftRotation = leftRotation == null ? new Quaternionf() : new Quaternionf(leftRotation);
        scale = scale == null ? new Vector3f(1) : new Vector3f(scale);
        rightRotation = rightRotation == null ? new Quaternionf() : new Quaternionf(rightRotation);
    }
}

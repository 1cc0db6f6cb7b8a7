/*
 * Defines a set of scene commands addressed by string names: render, pause and resume, graphic
 * teardown and recovery, frame rate, material and texture activation, uniform updates, blit and
 * draw, object transforms, camera aim and blending. Every method body, the constructor included,
 * is empty, so an instance of this exact class accepts each call and changes nothing. The class is
 * not final, so a subclass may override any of these methods.
 */
package com.miui.maml.elements.mgl;

import androidx.annotation.NonNull;

public class GLSceneCommandManagerBase {
    /**
     * The element argument is neither stored nor read here, so passing a partly built element has
     * no effect.
     */
    public GLSceneCommandManagerBase(MglBasedRenderingElement element) {
    }

    public void sceneRender() {
    }

    public void sceneResume() {
    }

    public void scenePause() {
    }

    public void destroyGraphic() {
    }

    public void recoverGraphic() {
    }

    public void setFrameRate(int frameRate) {
    }

    public void activeRenderMaterial(@NonNull String name) {
    }

    public void updateRenderMaterial(@NonNull String jsonData, GLChildElement child) {
    }

    public void updateUniformBuffer(@NonNull String name, GLChildElement child) {
    }

    public void setUniformBuffer(@NonNull String json, String obj, String uniformName) {
    }

    public void activeRenderTexture(@NonNull String json, boolean isFile, int textureId) {
    }

    public void deActiveRenderMaterial(@NonNull String name) {
    }

    public void deActiveRenderTexture(@NonNull String name) {
    }

    public void blit(@NonNull String srcName, int width, int height) {
    }

    public void draw(@NonNull String name, boolean useMaterialShader, int shaderId) {
    }

    public void setViewSize(@NonNull String name, float width, float height) {
    }

    public void setLocalPosition(@NonNull String name, float x, float y, float z) {
    }

    public void setLocalEulerAngle(@NonNull String name, float angleX, float angleY, float angleZ) {
    }

    public void setLocalScale(@NonNull String name, float scaleX, float scaleY, float scaleZ) {
    }

    public void resize(@NonNull String name, int width, int height) {
    }

    /**
     * The eye, center and up arrays are not read here, so no length or null check is made on them.
     */
    public void lookAt(@NonNull String name, float[] eye, float[] center, float[] up) {
    }

    public void setBlendFunc(@NonNull String name, String sfactor, String dfactor) {
    }
}

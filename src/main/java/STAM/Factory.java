/*
 * Keeps static references to the current document, client thread, login window and configuration
 * window, and forwards user, license and task calls to the document. setDocument must run first.
 * getLicense and addTask use the document without a null check, while getUser returns null when no
 * document is set.
 */
package STAM;

import SOLVANO.FrameConfig;
import SOLVANO.FrameLogin;

import STAM.BaseObject.User;

import java.awt.Container;

/**
 * Access to the application's shared objects: the document, the client thread, the login window and the server configuration.
 */
public final class Factory {

    private static Dokument document;
    private static KlientThread threadClient;
    private static FrameLogin frameLogin;
    private static FrameConfig frameConfig;

    private Factory() {
    }

    public static Dokument getDocument() {
        return document;
    }

    public static void setDocument(Dokument aDocument) {
        document = aDocument;
    }

    public static User getUser() {
        // Null before login, when no document is set yet.
        return document == null ? null : document.getOperator();
    }

    public static License getLicense() {
        return document.getLicense();
    }

    public static KlientThread getThreadClient() {
        return threadClient;
    }

    public static void setThreadClient(KlientThread aThreadClient) {
        threadClient = aThreadClient;
    }

    public static FrameLogin getFrameLogin() {
        return frameLogin;
    }

    public static void setFrameLogin(FrameLogin aFrameLogin) {
        frameLogin = aFrameLogin;
    }

    public static boolean isFrameConfig() {
        return frameConfig != null;
    }

    /**
     * The window is created on the first request with the document current at that time, then
     * reused. isFrameConfig tells whether it exists without creating it.
     */
    public static FrameConfig getFrameConfig() {
        if (frameConfig == null) {
            frameConfig = new FrameConfig(document);
        }
        return frameConfig;
    }

    public static void addTask(myTask task) {
        document.addTask(task);
    }

    public static void addTask(myTask task, Container waitContainer) {
        document.addTask(task, waitContainer);
    }
}

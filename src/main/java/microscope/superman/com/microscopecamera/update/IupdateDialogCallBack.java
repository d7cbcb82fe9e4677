package microscope.superman.com.microscopecamera.update;

/**
 * Progress of the update download; parameters are boxed to match the callers' overrides.
 */
public interface IupdateDialogCallBack {
    void onUpdateProgress(Long hasWriteLength, Long length);

    void onComplete(Boolean isSuccess);
}

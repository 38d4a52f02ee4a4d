package web.view;

/**
 * onRequestStall may fire many times: once per resource request made before the page counts as
 * finished.
 */
public interface VerifyListener {

    void onSuccess(String token);

    /**인증 결과 URL로의 이동이 감지되었을 때 호출*/
    void onRedirect();

    void onError(String message);

    void onPageStart();

    void onPageFinish();

    /**페이지 준비전 리소스를 요청했을때 호출*/
    void onRequestStall();
}

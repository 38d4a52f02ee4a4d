/*
 * Opens a notice page in the app's shared web view screen, with no behaviour of its own.
 */
package kr.co.priratra.neivee.control.notice.common;

import kr.co.priratra.neivee.control.base.activity.AppWebViewActivity;

public class NoticeDetailActivity extends AppWebViewActivity { }

/*
 * Registers the two captcha activity routes of gsc_captcha_library into the caller's map. Both
 * declare key_captcha_type with the same code, 8, so that parameter name is described the same way
 * on each route.
 */
package com.base.router.routes;

import com.base.annotation.enums.RouteType;
import com.base.router.facade.template.IRouteGroup;
import com.calvalio.captcha.CaptchaActivity;
import com.calvalio.captcha.ImageCaptchaActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.RouteMeta;

public class Router$$Group$$gsc_captcha_library implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/gsc_captcha_library/CaptchaActivity", RouteMeta.build(RouteType.ACTIVITY, CaptchaActivity.class, "/gsc_captcha_library/captchaactivity", "gsc_captcha_library", new HashMap<String, Integer>() {{put("key_captcha_type", 8); put("captcha_code", 8); put("captcha_url", 8); }}, -1, Integer.MIN_VALUE));
    // Unlike the entry above, this one lists captcha_model with code 10 in place of the
    // captcha_code and captcha_url pair.
    atlas.put("/gsc_captcha_library/ImageCaptchaActivity", RouteMeta.build(RouteType.ACTIVITY, ImageCaptchaActivity.class, "/gsc_captcha_library/imagecaptchaactivity", "gsc_captcha_library", new HashMap<String, Integer>() {{put("key_captcha_type", 8); put("captcha_model", 10); }}, -1, Integer.MIN_VALUE));
  }
}

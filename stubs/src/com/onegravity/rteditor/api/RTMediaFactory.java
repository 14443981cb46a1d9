// Stand-in for the onegravity RTEditor library (not served): where embedded media would be stored.
package com.onegravity.rteditor.api;

public interface RTMediaFactory {
}

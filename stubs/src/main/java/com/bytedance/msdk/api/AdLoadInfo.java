// Stand-in for the GroMore ad SDK's AdLoadInfo (one network's load attempt); the stand-in mediates
// no networks, so getAdLoadInfoList() lists are empty.
package com.bytedance.msdk.api;

public class AdLoadInfo {
}

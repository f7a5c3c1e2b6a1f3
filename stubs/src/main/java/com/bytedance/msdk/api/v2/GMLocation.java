// Stand-in for the GroMore ad SDK's GMLocation: a location handed to the SDK.
package com.bytedance.msdk.api.v2;

public class GMLocation {
}

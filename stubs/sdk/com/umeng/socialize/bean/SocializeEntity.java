// Plain stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves.
package com.umeng.socialize.bean;

public class SocializeEntity {
}

// Stand-in for the MobFox ad adapter, which is not served here: extras that no ad request sends.
package com.mobfox.adapter;

public class MobFoxExtras
{
}

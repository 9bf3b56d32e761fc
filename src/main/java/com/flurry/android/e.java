/*
 * Runnable that first calls FlurryAgent.a(agent, context) when FlurryAgent.a(agent) is false, then
 * always makes the three-argument call with the forced flag.
 */
package com.flurry.android;

import android.content.Context;

final class e
  implements Runnable
{
  private FlurryAgent c;
  private Context a;
  private boolean b;

  e(FlurryAgent agent, Context context, boolean forced)
  {
    this.c = agent;
    this.a = context;
    this.b = forced;
  }

  @Override
  public final void run()
  {
    if (!FlurryAgent.a(this.c))
      FlurryAgent.a(this.c, this.a);
    FlurryAgent.a(this.c, this.a, this.b);
  }
}

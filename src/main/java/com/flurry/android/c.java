/*
 * Runnable that runs two FlurryAgent steps on the stored agent, then may post a delayed follow-up
 * and make one further call.
 */
package com.flurry.android;

import android.content.Context;

final class c
  implements Runnable
{
  final FlurryAgent b;
  final Context a;
  private boolean c;

  c(FlurryAgent agent, boolean stopping, Context context)
  {
    this.b = agent;
    this.c = stopping;
    this.a = context;
  }

  @Override
  public final void run()
  {
    FlurryAgent.c(this.b);
    FlurryAgent.d(this.b);
    // Only when stopping was false is an o wrapping this runnable posted, delayed by
    // FlurryAgent.f().
    if (!this.c)
      FlurryAgent.e(this.b).postDelayed(new o(this), FlurryAgent.f());
    if (FlurryAgent.g())
      FlurryAgent.f(this.b).b();
  }
}

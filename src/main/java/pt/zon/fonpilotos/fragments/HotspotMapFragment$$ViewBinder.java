/*
 * Binds a HotspotMapFragment to its inflated layout. bind looks up the required map view by id,
 * casts it into mMapView, loads the title string into stringHotspotMapScreenName and returns an
 * unbinder. The unbinder holds the fragment until unbind is called, which nulls mMapView and drops
 * the reference, so a second unbind throws.
 */
package pt.zon.fonpilotos.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.google.android.gms.maps.MapView;

import pt.zon.fonpilotos.R;

public class HotspotMapFragment$$ViewBinder<T extends pt.zon.fonpilotos.fragments.HotspotMapFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.mapView, "field 'mMapView'");
    target.mMapView = finder.<MapView>castView(view, R.id.mapView, "field 'mMapView'");
    // Only the view field is cleared on unbind; this string stays on the fragment.
    target.stringHotspotMapScreenName = finder.getContext(source).getResources().getString(R.string.hotspot_map_title);
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  @SuppressWarnings("unchecked")
  protected static class InnerUnbinder<T extends pt.zon.fonpilotos.fragments.HotspotMapFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mMapView = null;
    }
  }
}

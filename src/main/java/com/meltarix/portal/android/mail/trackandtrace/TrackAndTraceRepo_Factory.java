/*
 * Creates TrackAndTraceRepo objects from eight providers: a module adapter, an
 * OrderEntityConverter, four DAOs (OrderWithShipmentDao, ShipmentWithTrackingDao,
 * OrderShipmentRelationDao and TrackingHistoryDao), an OrderHideRequestEventDispatcher and an
 * ExecutorService. create() and the constructor only keep the providers, and get() resolves all
 * eight at once and hands them to newInstance, which calls the constructor. Unlike the
 * OutboxSyncOperationProvider path, nothing is written into the repository after construction, so
 * every dependency goes through the constructor.
 */
package com.meltarix.portal.android.mail.trackandtrace;

import com.meltarix.portal.android.mail.trackandtrace.database.dao.OrderShipmentRelationDao;
import com.meltarix.portal.android.mail.trackandtrace.database.dao.OrderWithShipmentDao;
import com.meltarix.portal.android.mail.trackandtrace.database.dao.ShipmentWithTrackingDao;
import com.meltarix.portal.android.mail.trackandtrace.database.dao.TrackingHistoryDao;

import dagger.internal.Factory;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

public final class TrackAndTraceRepo_Factory implements Factory<TrackAndTraceRepo> {
  /**
   * TrackAndTraceModuleAdapter and OrderEntityConverter resolve from this class's own package,
   * which is why they need no import.
   */
  private final Provider<TrackAndTraceModuleAdapter> moduleAdapterProvider;

  private final Provider<OrderEntityConverter> orderEntityConverterProvider;

  private final Provider<OrderWithShipmentDao> orderWithShipmentDaoProvider;

  private final Provider<ShipmentWithTrackingDao> shipmentWithTrackingDaoProvider;

  private final Provider<OrderShipmentRelationDao> orderShipmentRelationDaoProvider;

  private final Provider<TrackingHistoryDao> trackingHistoryDaoProvider;

  private final Provider<OrderHideRequestEventDispatcher> orderHideRequestEventDispatcherProvider;

  /**
   * The ExecutorService comes through a provider like the other dependencies, so whether
   * repositories built by separate get() calls share one executor depends on its binding; this
   * factory never shuts it down.
   */
  private final Provider<ExecutorService> executorServiceProvider;

  public TrackAndTraceRepo_Factory(Provider<TrackAndTraceModuleAdapter> moduleAdapterProvider,
      Provider<OrderEntityConverter> orderEntityConverterProvider,
      Provider<OrderWithShipmentDao> orderWithShipmentDaoProvider,
      Provider<ShipmentWithTrackingDao> shipmentWithTrackingDaoProvider,
      Provider<OrderShipmentRelationDao> orderShipmentRelationDaoProvider,
      Provider<TrackingHistoryDao> trackingHistoryDaoProvider,
      Provider<OrderHideRequestEventDispatcher> orderHideRequestEventDispatcherProvider,
      Provider<ExecutorService> executorServiceProvider) {
    // The constructor performs no checks and calls no provider, so building the factory cannot
    // fail because a dependency is not yet available.
    this.moduleAdapterProvider = moduleAdapterProvider;
    this.orderEntityConverterProvider = orderEntityConverterProvider;
    this.orderWithShipmentDaoProvider = orderWithShipmentDaoProvider;
    this.shipmentWithTrackingDaoProvider = shipmentWithTrackingDaoProvider;
    this.orderShipmentRelationDaoProvider = orderShipmentRelationDaoProvider;
    this.trackingHistoryDaoProvider = trackingHistoryDaoProvider;
    this.orderHideRequestEventDispatcherProvider = orderHideRequestEventDispatcherProvider;
    this.executorServiceProvider = executorServiceProvider;
  }

  @Override
  public TrackAndTraceRepo get() {
    // All eight providers are queried on every call, in argument order from left to right; if any
    // provider throws, the remaining ones are skipped and no TrackAndTraceRepo is created.
    return newInstance(moduleAdapterProvider.get(), orderEntityConverterProvider.get(), orderWithShipmentDaoProvider.get(), shipmentWithTrackingDaoProvider.get(), orderShipmentRelationDaoProvider.get(), trackingHistoryDaoProvider.get(), orderHideRequestEventDispatcherProvider.get(), executorServiceProvider.get());
  }

  public static TrackAndTraceRepo_Factory create(Provider<TrackAndTraceModuleAdapter> moduleAdapterProvider,
      Provider<OrderEntityConverter> orderEntityConverterProvider,
      Provider<OrderWithShipmentDao> orderWithShipmentDaoProvider,
      Provider<ShipmentWithTrackingDao> shipmentWithTrackingDaoProvider,
      Provider<OrderShipmentRelationDao> orderShipmentRelationDaoProvider,
      Provider<TrackingHistoryDao> trackingHistoryDaoProvider,
      Provider<OrderHideRequestEventDispatcher> orderHideRequestEventDispatcherProvider,
      Provider<ExecutorService> executorServiceProvider) {
    return new TrackAndTraceRepo_Factory(moduleAdapterProvider, orderEntityConverterProvider, orderWithShipmentDaoProvider, shipmentWithTrackingDaoProvider, orderShipmentRelationDaoProvider, trackingHistoryDaoProvider, orderHideRequestEventDispatcherProvider, executorServiceProvider);
  }

  public static TrackAndTraceRepo newInstance(TrackAndTraceModuleAdapter moduleAdapter,
      OrderEntityConverter orderEntityConverter, OrderWithShipmentDao orderWithShipmentDao,
      ShipmentWithTrackingDao shipmentWithTrackingDao,
      OrderShipmentRelationDao orderShipmentRelationDao, TrackingHistoryDao trackingHistoryDao,
      OrderHideRequestEventDispatcher orderHideRequestEventDispatcher,
      ExecutorService executorService) {
    // Arguments are passed by position, so reordering the TrackAndTraceRepo constructor parameters
    // requires the same change here; get() does not call the constructor itself and relies on
    // newInstance for that.
    return new TrackAndTraceRepo(moduleAdapter, orderEntityConverter, orderWithShipmentDao, shipmentWithTrackingDao, orderShipmentRelationDao, trackingHistoryDao, orderHideRequestEventDispatcher, executorService);
  }
}

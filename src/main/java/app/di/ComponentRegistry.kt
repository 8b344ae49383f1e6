/*
 * Constructs the whole object graph once from the application context, in dependency order. Shared
 * stores and identity come first, then the API client, then one database gateway with the storages
 * built on it. Repositories are built over those storages, controllers over the repositories, and
 * last the providers, router and observer hub that tie the controllers together. Only objects
 * needed outside are kept as properties; the rest live on solely as constructor arguments. Every
 * val is assigned in init, so moving a line above something it uses will not compile.
 */
package app.di

import android.content.Context
import controller.AppInboxController
import controller.ContactController
import controller.EventsController
import controller.IamController
import controller.InteractionController
import controller.ProgressController
import controller.RecommendationController
import controller.SessionController
import controller.StoreRouter
import controller.SyncController
import core.ActivityHelper
import core.ConfigProvider
import core.FileClient
import core.IdentityProvider
import core.SharedPrefsManager
import core.SyncScheduler
import core.WorkManagerBridge
import coroutines.DispatcherProvider
import database.AppInboxStorage
import database.DatabaseManager
import database.DeviceStorage
import database.EventsStorage
import database.IamStorage
import database.InteractionStatusStorage
import database.InteractionStorage
import database.LogEventStorage
import database.MessageGateway
import database.ProgressStorage
import database.RecommendationStorage
import database.UserStorage
import network.ApiClient
import network.ClientSynchronizer
import providers.AppInboxProvider
import providers.EventsProvider
import provider.ObserverHub
import providers.RecommendationProvider
import repository.AppInboxRepository
import repository.ConfigRepository
import repository.ContactRepository
import repository.EventsRepository
import repository.IamRepository
import repository.InteractionRepository
import repository.LogEventRepository
import repository.ProgressRepository
import repository.RecommendationRepository
import repository.ResourceLoader
import scheduling.IoDispatcher

/**
 * Builds the storages, repositories, controllers and providers and wires them together.
 */
class ComponentRegistry(appContext: Context) {

    /**
     * Property names here do not follow their types (this one holds a ConfigProvider), so trace
     * usages by type.
     */
    val pendingStore: ConfigProvider
    val cacheStore: ActivityHelper
    /**
     * This SharedPrefsManager instance is shared by identity, scheduler, config, IAM repository
     * and events provider.
     */
    val networkClient: SharedPrefsManager
    val fileClient: FileClient
    val syncScheduler: SyncScheduler
    val dispatcher: DatabaseManager
    val workManagerBridge: WorkManagerBridge
    val progressReporter: ProgressController
    val resultCollector: ContactController
    val statusSource: InteractionController
    val statusCache: EventsController
    val workRunner: SyncController
    val sessionTracker: SessionController
    val retryPolicy: AppInboxProvider
    val backoffPolicy: RecommendationProvider
    val clockSource: EventsProvider
    val eventQueue: IamController
    val storeRouter: StoreRouter
    val observerHub: ObserverHub

    init {
        pendingStore = ConfigProvider()
        cacheStore = ActivityHelper()
        networkClient = SharedPrefsManager(appContext)
        fileClient = FileClient(appContext)
        // Identity is kept local and reaches the rest only through syncScheduler.
        val identityProvider = IdentityProvider(appContext, networkClient, pendingStore)
        syncScheduler = SyncScheduler(networkClient, identityProvider)
        // Every repository goes through this one ApiClient, which wraps the synchronizer built
        // from the scheduler and the ConfigProvider.
        val sync = ClientSynchronizer(syncScheduler, pendingStore)
        val apiClient = ApiClient(sync)
        // A single MessageGateway backs every storage below, so they all share one underlying
        // instance.
        val database = MessageGateway(appContext)
        val deviceStorage = DeviceStorage(database)
        val userStorage = UserStorage(database)
        val interactionStorage = InteractionStorage(database)
        val eventsStorage = EventsStorage(database)
        val appInboxStorage = AppInboxStorage(database)
        val logEventStorage = LogEventStorage(database)
        val recommendationStorage = RecommendationStorage(database)
        val progressStorage = ProgressStorage(database)
        val iamStorage = IamStorage(database)
        val interactionStatusStorage = InteractionStatusStorage(database)
        // DatabaseManager receives nine storages but not IamStorage, which goes only to
        // IamRepository.
        dispatcher = DatabaseManager(
            deviceStorage,
            userStorage,
            interactionStorage,
            eventsStorage,
            appInboxStorage,
            recommendationStorage,
            progressStorage,
            logEventStorage,
            interactionStatusStorage
        )
        // ConfigRepository must exist before the events, contact and app inbox repositories, the
        // contact and interaction controllers and the router, which all take it.
        val configRepository = ConfigRepository(appContext, networkClient, syncScheduler)
        val eventsRepository = EventsRepository(apiClient, eventsStorage, configRepository)
        val contactRepository = ContactRepository(apiClient, configRepository, deviceStorage, userStorage)
        val interactionRepository = InteractionRepository(apiClient, interactionStorage, interactionStatusStorage)
        // WorkManagerBridge shares interactionStorage with InteractionRepository.
        workManagerBridge = WorkManagerBridge(interactionStorage)
        val progressRepository = ProgressRepository(apiClient, progressStorage)
        val appInboxRepository = AppInboxRepository(apiClient, appInboxStorage, configRepository)
        val recommendationRepository = RecommendationRepository(recommendationStorage, apiClient)
        val resourceLoader = ResourceLoader(appContext)
        val defaultDispatcher = DispatcherProvider.defaultDispatcher
        val ioDispatcher = IoDispatcher.instance
        // IamRepository is the only piece given the resource loader and an explicit dispatcher.
        val iamRepository = IamRepository(appContext, resourceLoader, apiClient, networkClient, iamStorage, ioDispatcher)
        val logEventRepository = LogEventRepository(logEventStorage, apiClient)
        progressReporter = ProgressController(progressRepository)
        resultCollector = ContactController(contactRepository, configRepository)
        statusSource = InteractionController(configRepository, interactionRepository)
        // This EventsController is the most shared controller: the session controller, events
        // provider, IAM controller, router and sync controller all receive it.
        statusCache = EventsController(eventsRepository, logEventRepository)
        val appInboxController = AppInboxController(appInboxRepository)
        val recommendationController = RecommendationController(recommendationRepository)
        // SyncController aggregates the contact, interaction, events, inbox, recommendation and
        // progress controllers plus the file client.
        workRunner = SyncController(
            resultCollector,
            statusSource,
            statusCache,
            appInboxController,
            recommendationController,
            progressReporter,
            fileClient
        )
        sessionTracker = SessionController(cacheStore, statusCache)
        // The inbox and recommendation controllers are reachable only through these providers and
        // SyncController.
        retryPolicy = AppInboxProvider(appInboxController)
        backoffPolicy = RecommendationProvider(recommendationController)
        // EventsProvider must be built before IamController and StoreRouter, which both take it.
        clockSource = EventsProvider(statusCache, networkClient, pendingStore)
        eventQueue = IamController(iamRepository, clockSource, statusCache)
        // StoreRouter comes near the end because it needs both workRunner and eventQueue.
        storeRouter = StoreRouter(configRepository, statusCache, clockSource, pendingStore, cacheStore, workRunner, eventQueue)
        // ObserverHub is built last, since it needs ActivityHelper, the IAM and interaction
        // controllers and SyncController.
        observerHub = ObserverHub(cacheStore, eventQueue, statusSource, workRunner)
    }
}

package com.elberex.learningprograms

import com.elberex.ModuleTestApp
import com.elberex.core.di.annotations.MainThread
import com.elberex.core.parser.WebUrlFormatter
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.feather.Provides
import com.elberex.learningprograms.services.repo.LearningProgramCompoundRepository
import com.elberex.parser.WebUrlFormatterImpl
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

/** The app of the learning programs module's tests. */
class LearningProgramsTestApp : ModuleTestApp() {
    // what the app's support services factory keeps for a learning programs module
    override fun addSupportServices(store: SupportServicesStore, id: Int) {
        store.addRepository(id, LearningProgramCompoundRepository(id))
        store.addDescription(id, LearnProgramsModuleDescription(id))
    }

    // the main-thread scheduler the app's container gives (the PDF screen of a material asks for
    // it), and the web link formatter of the details' SCORM path (which the app's container lacks)
    override fun addDependencies(assembly: Assembly) {
        super.addDependencies(assembly)
        assembly.addDependencyContainer(object : DependencyContainer {
            @Provides
            @MainThread
            fun provideMainThreadScheduler(): Scheduler = AndroidSchedulers.mainThread()

            @Provides
            fun provideWebUrlFormatter(): WebUrlFormatter = WebUrlFormatterImpl()
        })
    }
}

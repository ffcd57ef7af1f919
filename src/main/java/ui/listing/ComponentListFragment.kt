/*
 * Lists the events collected by DebugLogger, one text row per event showing its name and
 * parameters, and lets two checkboxes filter them. Each checkbox change rebuilds the adapter from
 * the event list captured when the fragment was constructed. The new state is combined with the
 * other box's current state.
 */
package ui.listing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import androidx.fragment.app.ListFragment
import com.zenrolio.foundation.android.R
import app.events.NamedEvent
import app.events.NoRedistributionEvents
import logging.DebugLogger

class ComponentListFragment : ListFragment() {
    private val components = DebugLogger.getEvents()

    /**
     * An event is dropped if it is a NamedEvent while includeNamed is off, or a
     * NoRedistributionEvents while includeNoRedistribution is off. An event of both types needs
     * both boxes checked.
     */
    private fun updateList(includeNamed: Boolean, includeNoRedistribution: Boolean) {
        val context = requireContext()
        setListAdapter(
            ArrayAdapter(
                context,
                android.R.layout.simple_list_item_1,
                components.filter {
                    (includeNamed || it !is NamedEvent) && (
                            includeNoRedistribution || it !is NoRedistributionEvents
                            )
                }.map {
                    val parameters = it.getParameters()
                    // Parameters follow the name after a space in list form, so an event named
                    // login with parameters home and 3 shows as "login [home, 3]". With no
                    // parameters, only the name is shown.
                    val parametersDescription = if (parameters.isNotEmpty()) " ${
                        listOf(*parameters)
                    }" else ""
                    return@map "${it.getName()}$parametersDescription"
                },
            )
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_component_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val includeNamed = view.findViewById<CheckBox>(R.id.includeNamed)
        val includeNoRedistribution = view.findViewById<CheckBox>(R.id.includeNoRedistribution)

        includeNamed.setOnCheckedChangeListener { _, isChecked ->
            updateList(isChecked, includeNoRedistribution.isChecked)
        }

        includeNoRedistribution.setOnCheckedChangeListener { _, isChecked ->
            updateList(includeNamed.isChecked, isChecked)
        }

        // Fills the list once with the boxes' initial states, since the listeners only react to
        // later changes.
        updateList(includeNamed.isChecked, includeNoRedistribution.isChecked)
    }
}
